package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.velvafen.spoken.activity.LoginActivity;
import com.velvafen.spoken.activity.SplashActivity;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherWithoutLoginShowsLoginScreen() {
        host.launch(SplashActivity.class);
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        assertNotNull(login);
        EditText account = login.findViewById(R.id.et_count);
        EditText password = login.findViewById(R.id.et_psw);
        assertNotNull(account);
        assertNotNull(password);
        assertEquals(AppApplication.class, login.getApplication().getClass());
    }
}
