/*
 * Launcher activity that gives control straight to a presenter. The presenter receives this
 * activity as its view and calls back one goTo method, or showError. Each goTo opens its screen
 * and then finishes, so one launch leaves a single screen behind.
 */
package org.norradex.membership.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mvp.presenters.SplashPresenterImpl;
import mvp.views.SplashView;

/**
 * Launcher. It has no screen of its own: SplashPresenterImpl checks the stored account and calls
 * one of the goTo methods, each of which opens that screen and closes this one.
 */
public class SplashActivity_New extends AppCompatActivity implements SplashView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not kept in a field. It is started on every onCreate, so a recreated
        // activity runs the checks again.
        new SplashPresenterImpl(this).startPresenter();
    }

    @Override
    public Context getContext() {
        // The activity itself is the context handed to the presenter.
        return this;
    }

    @Override
    public void showError(String error) {
        // An error only shows a toast; the activity neither navigates nor finishes here.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void goToMain() {
        startActivity(new Intent(SplashActivity_New.this, MainActivity.class));
        // Finishing after starting the next screen removes the launcher from the back stack, so
        // Back does not return to it.
        finish();
    }

    @Override
    public void goToLogin() {
        startActivity(new Intent(SplashActivity_New.this, LoginActivity.class));
        finish();
    }

    @Override
    public void goToAccelLogin() {
        startActivity(new Intent(SplashActivity_New.this, LoginAccelActivity.class));
        finish();
    }

    @Override
    public void goToJournalLogin() {
        startActivity(new Intent(SplashActivity_New.this, LoginJournalActivity.class));
        finish();
    }

    @Override
    public void goToContinuumLogin() {
        startActivity(new Intent(SplashActivity_New.this, LoginContinuumActivity.class));
        finish();
    }
}
