/*
 * Checks that exactly one activity of this app answers the launcher intent, that it is
 * LoginActivity, and that its login button is visible once it is opened.
 */
package com.belnenia.grocerysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.belnenia.grocerysell.activity.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends ServerTest {

    @Test
    public void launcherIsSignIn() {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // A second launcher entry in the app would fail this count.
        assertEquals(1, found.size());
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
        LoginActivity login = open(LoginActivity.class);
        assertTrue(login.findViewById(R.id.textView_login).getVisibility() == View.VISIBLE);
    }
}
