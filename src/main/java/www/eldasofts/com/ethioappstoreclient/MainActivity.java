package www.eldasofts.com.ethioappstoreclient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Main page: its layout holds the Home fragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which AppCompatActivity expects only after its own
        // onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
