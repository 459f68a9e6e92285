/*
 * Hosts a single fragment chosen by the launching intent. The "fragment_key" extra carries a
 * Class, which is created with its no-argument constructor and added over the content view.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragmentActivity extends BaseActivity {
    public Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class clazz = (Class) getIntent().getSerializableExtra("fragment_key");
            fragment = (Fragment) clazz.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(android.R.id.content, fragment, null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            // Any failure closes the activity instead of leaving a blank screen. Examples are a
            // missing extra (a null class gives a NullPointerException), a class that is not a
            // Fragment, or a class with no usable no-argument constructor.
            finish();
        }
    }

}
