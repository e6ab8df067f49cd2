package com.belnenia.grocerysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnenia.grocerysell.activity.ForgotPasswordActivity;
import com.belnenia.grocerysell.activity.HomeActivity;
import com.belnenia.grocerysell.activity.LoginActivity;
import com.belnenia.grocerysell.activity.SignupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends ServerTest {

    private LoginActivity signIn(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editText_mobile, mobile);
        type(login, R.id.editText_password, password);
        click(login, R.id.textView_login);
        return login;
    }

    @Test
    public void goodPasswordOpensHomeAndStoresTheSession() throws Exception {
        LoginActivity login = signIn("9876543210", "secret1");
        idleUntil(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", preference.getUserid());
        assertEquals("3", preference.getCartcount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn("9876543210", "wrong");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", preference.getUserid());
    }

    @Test
    public void mobileOfOtherThanTenCharactersIsRefusedBeforeAnyRequest() {
        LoginActivity login = signIn("987654321", "secret1");
        assertEquals("Enter valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        signIn("9876543210", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpOpensHomeAndClosesSignIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.layout_newuser);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        SignupActivity signup = open(SignupActivity.class, started);
        type(signup, R.id.editText_name, "New Shopper");
        type(signup, R.id.editText_email, "new@example.com");
        type(signup, R.id.editText_mobile, "9000000001");
        type(signup, R.id.editText_password, "pass1");
        click(signup, R.id.textView_signup);
        idleUntil(signup::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", preference.getUserid());
        assertEquals("0", preference.getCartcount());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(signup).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpWithARegisteredMobileIsRefused() throws Exception {
        SignupActivity signup = open(SignupActivity.class);
        type(signup, R.id.editText_name, "Twin");
        type(signup, R.id.editText_email, "twin@example.com");
        type(signup, R.id.editText_mobile, "9876543210");
        type(signup, R.id.editText_password, "pass1");
        click(signup, R.id.textView_signup);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
        assertTrue(!signup.isFinishing());
    }

    @Test
    public void forgotPasswordThenSignInWithTheNewOne() throws Exception {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.editText_mobile, "9876543210");
        type(forgot, R.id.editText_password, "fresh22");
        click(forgot, R.id.textView_submit);
        idleUntil(forgot::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        LoginActivity old = signIn("9876543210", "secret1");
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Invalid"));
        assertTrue(!old.isFinishing());
        LoginActivity login = signIn("9876543210", "fresh22");
        idleUntil(login::isFinishing);
        assertEquals("1", preference.getUserid());
    }

    @Test
    public void forgotPasswordForAnUnknownMobileIsRefused() throws Exception {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.editText_mobile, "9111111111");
        type(forgot, R.id.editText_password, "fresh22");
        click(forgot, R.id.textView_submit);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Mobile number not registered", ShadowToast.getTextOfLatestToast());
        assertTrue(!forgot.isFinishing());
    }
}
