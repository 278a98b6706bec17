/*
 * Shown when a server ping fails. Its refresh button pings again and returns to HostActivity only
 * when the ping reports true.
 */
package io.obsavel.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.button.MaterialButton;

import app.network.ServerApi;
import app.network.ServerClient;

import io.obsavel.R;

public class NoInternetActivity extends AppCompatActivity {

    public final ServerApi apiClient;

    public NoInternetActivity() {
        // The client is built in the constructor, before onCreate runs, for the fixed base
        // address.
        this.apiClient = ServerClient.getInstance("https://api.backend.example");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet_activity);

        MaterialButton refreshButton = findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(view ->
                apiClient.ping()
                        .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ping -> {
                            // A null or false result, or a failed ping, leaves this screen open so
                            // the user can retry.
                            if (ping != null && ping) {
                                startActivity(new Intent(getApplicationContext(), HostActivity.class));
                                finish();
                            }
                        }));
    }
}
