package org.norradex.membership.activities;

import Adapters.NotificationAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.DBHelper;

import java.util.ArrayList;

import models.NotificationModel;

import org.norradex.membership.R;

/**
 * The bell screen: lists the unread notifications stored by the push service (status "0", the
 * ones the badge counts). Tapping a row marks it read and opens a screen (NotificationAdapter);
 * "clear" deletes every stored notification.
 */
public class NotificationActivity extends AppCompatActivity {

    DBHelper db;
    RecyclerView notification_list;
    TextView clear_notification;
    NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        db = DBHelper.getInstance(this);
        notification_list = findViewById(R.id.notification_list);
        clear_notification = findViewById(R.id.clear_notification);

        // getNotifications returns null when nothing is stored; the adapter's clear() needs a list.
        ArrayList<NotificationModel> notifications = db.getNotifications("0");
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
        notification_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this, notifications);
        notification_list.setAdapter(adapter);

        clear_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.clearNotifications();
                adapter.clear();
            }
        });
    }
}
