package Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base fragment. When the fragment stops before onSaveInstanceState has run, it saves its state
 * into a bundle of its own, and hands that bundle to onCreateViewSafe whenever the system passes
 * no saved state.
 */
public abstract class FragmentBase extends Fragment {

    private boolean mInstanceAlreadySaved;
    private Bundle mSavedOutState;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A bundle supplied by the system always wins; the stored one is used only when
        // savedInstanceState is null.
        if (savedInstanceState == null && mSavedOutState != null) {
            savedInstanceState = mSavedOutState;
        }
        // Cleared on each new view, so the next stop saves again.
        mInstanceAlreadySaved = false;
        //This will call onCreateViewSafe() which you should now override.
        return onCreateViewSafe(inflater, container, savedInstanceState);
    }

    //Records that onSaveInstanceState() was already called.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mInstanceAlreadySaved = true;
    }

    //Cleared on each start, so the next stop saves the current state again.
    @Override
    public void onStart() {
        super.onStart();
        mInstanceAlreadySaved = false;
    }

    //When the fragment stops we save its state
    // if onSaveInstanceState() hasn't been called yet.
    @Override
    public void onStop() {
        if (!mInstanceAlreadySaved) {
            mSavedOutState = new Bundle();
            onSaveInstanceState(mSavedOutState);
        }
        super.onStop();
    }

    //Will be called instead of onCreateView()
    public abstract View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
