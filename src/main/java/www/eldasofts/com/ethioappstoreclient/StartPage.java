/*
 * Launch screen with a banner ad and a button that opens MainActivity only when INTERNET,
 * ACCESS_NETWORK_STATE, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are all granted.
 * Otherwise requestStoragePermission either shows a dialog that leads to the app's system settings
 * page, or asks the system for all four permissions at once using PERMISSION_CODE.
 * onRequestPermissionsResult then opens MainActivity or shows the same settings dialog.
 */
package www.eldasofts.com.ethioappstoreclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class StartPage extends AppCompatActivity {

    private Button open_main_page;
    private AdView mAdView;

    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult to
     * recognise this screen's request.
     */
    private int PERMISSION_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        MobileAds.initialize(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        open_main_page = findViewById(R.id.open_main_page);

        open_main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All four checks must pass; if any one permission is missing, the request flow
                // runs instead of navigation.
                if (ContextCompat.checkSelfPermission(StartPage.this, android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(StartPage.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(StartPage.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(StartPage.this, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED){

                    Intent main_page_intent = new Intent(StartPage.this, MainActivity.class);
                    startActivity(main_page_intent);

                } else {

                    requestStoragePermission();

                }

            }
        });


    }



    private void requestStoragePermission() {

        // The settings dialog appears only when the rationale check is true for all four
        // permissions; in every other case the system prompt is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.INTERNET)
                && ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.ACCESS_NETWORK_STATE)
                && ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                && ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_info_outline_green_24dp)
                    .setTitle("App needs permission")
                    .setMessage("Open app setting and give all permission otherwise the app is not functional. Permission is must!!!")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The "package:" URI opens this app's details page in system settings,
                            // and NEW_TASK starts it in a separate task.
                            Intent intent=new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + StartPage.this.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            StartPage.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            // The array order fixes the grantResults order, so WRITE_EXTERNAL_STORAGE is at index
            // 3, which is the entry onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.INTERNET,
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_CODE) {

            // Only the entry at index 3, WRITE_EXTERNAL_STORAGE, decides the outcome; an empty
            // array, which Android returns when the request is interrupted, leads to the dialog.
            if (grantResults.length > 0 && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                Intent main_page_intent = new Intent(StartPage.this, MainActivity.class);
                startActivity(main_page_intent);

            } else {

                // The same settings dialog as in requestStoragePermission, offering a route to
                // grant the permissions manually.
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_info_outline_green_24dp)
                        .setTitle("App needs permission")
                        .setMessage("Open app setting and give all permission otherwise the app is not functional. Permission is must!!!")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent=new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + StartPage.this.getPackageName()));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                StartPage.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

            }

        }

    }

}
