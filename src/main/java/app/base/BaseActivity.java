package app.base;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens: AppCompat activities. */
public abstract class BaseActivity extends AppCompatActivity {
}
