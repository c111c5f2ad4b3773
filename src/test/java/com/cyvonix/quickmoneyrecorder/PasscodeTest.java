/*
 * Drives the passcode through real screens: switching it on or off in the general settings,
 * confirming it on the keypad, and the lock that comes up when the user returns after a few
 * seconds away. Static flags that a new process would start with are reset before and after each
 * test, because Robolectric keeps them between tests in the same sandbox. startHomeWithPasscode,
 * leaveAndComeBack and type carry the shared steps: a saved passcode with the start lock consumed,
 * a stop and restart with real time passing, and digits tapped by tag followed by idling the
 * looper. supportCodeFor recomputes the recovery code from a mailed key, so the forgotten-passcode
 * path can be followed to the end.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.setting.SettingsNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Setting and removing the passcode from the general settings, and the lock when the user comes
 * back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshProcess() {
        // Static state a new process starts with (the sandbox keeps it between tests).
        TopAppCompatActivity.isDisablePCNextTime = false;
        TopAppCompatActivity.disablePCTimeOutStart = 0;
        Common.check_first_passcode = 0;
        main.activitySwitchFlag = false;
    }

    @Test
    public void passcodeTypedTwiceIsSavedAndMismatchIsRefused() {
        ActivityController<main> home = startHome();
        ActivityController<Activity> setting = openPasscodeSetting(home.get());
        flipPasscodeSwitch(setting.get());
        ShadowActivity.IntentForResult request = nextRequest(setting.get());
        // This extra sets the keypad's mode: "1" when the switch turns the passcode on, and "0"
        // when it turns it off, as the removal test shows.
        assertEquals("1", request.intent.getStringExtra("Event_Passcode"));
        Activity keypad = open(request.intent).get();

        // A first entry only asks for confirmation. A different second entry is refused, the
        // keypad stays open, and the stored status keeps the text "null".
        type(keypad, "1234");
        assertEquals(keypad.getString(R.string.pass_again), message(keypad));
        type(keypad, "1243");
        assertEquals(keypad.getString(R.string.pass_confirm_wrong), message(keypad));
        assertFalse(keypad.isFinishing());
        assertEquals("null", PreferenceSettings.loadPassCodeStatus(context));

        // After a mismatch the keypad starts over, so two matching entries of a new code are
        // accepted and close it.
        type(keypad, "5678");
        type(keypad, "5678");
        assertTrue(keypad.isFinishing());
        // The setting screen only saves the code and shows its "passcode is set" dialog once it
        // receives the keypad's result.
        answer(setting.get(), request, keypad);

        assertEquals("5678", PreferenceSettings.loadPassCodeStatus(context));
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                context.getString(R.string.passcode_is_set)));
    }

    @Test
    public void lockOnReturnRefusesAWrongCodeAndOpensWithTheRightOne() throws Exception {
        ActivityController<main> home = startHomeWithPasscode("2468");

        Activity lock = leaveAndComeBack(home);
        type(lock, "1357");
        assertEquals(lock.getString(R.string.pass_wrong), message(lock));
        assertFalse(lock.isFinishing());

        type(lock, "2468");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockWithFingerprintOnButNoReaderAsksForThePasscode() throws Exception {
        // Fingerprint is switched on, but the lock still opens on the plain passcode screen with
        // the "current passcode" prompt, and the code alone unlocks it.
        PreferenceSettings.setUsingFingerprint(context, true);
        ActivityController<main> home = startHomeWithPasscode("2468");

        Activity lock = leaveAndComeBack(home);
        assertTrue(lock instanceof Screen_Passcode_onUserLeaveHint);
        assertEquals(lock.getString(R.string.pass_curent), message(lock));
        type(lock, "2468");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void removedPasscodeNoLongerLocks() throws Exception {
        ActivityController<main> home = startHomeWithPasscode("2468");
        ActivityController<Activity> setting = openPasscodeSetting(home.get());
        flipPasscodeSwitch(setting.get());
        ShadowActivity.IntentForResult request = nextRequest(setting.get());
        assertEquals("0", request.intent.getStringExtra("Event_Passcode"));
        Activity keypad = open(request.intent).get();
        // To remove the passcode, the current code must be typed. The status only returns to
        // "null" after the setting screen has received the result.
        type(keypad, "2468");
        assertTrue(keypad.isFinishing());
        answer(setting.get(), request, keypad);
        assertEquals("null", PreferenceSettings.loadPassCodeStatus(context));
        back(setting);

        // These are the same leave-and-return steps as leaveAndComeBack. With no passcode left,
        // home starts nothing on its return.
        home.windowFocusChanged(false);
        home.pause().stop();
        Thread.sleep(2600);
        home.restart().start().resume();
        home.windowFocusChanged(true);
        idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void forgottenPasscodeIsRecoveredWithTheCodeForTheMailedKey() throws Exception {
        ActivityController<main> home = startHomeWithPasscode("2468");
        Activity lock = leaveAndComeBack(home);

        lock.findViewById(R.id.btnForgotPasscode).performClick();
        // The forgot button starts a chooser. The mail it wraps as EXTRA_INTENT carries the key
        // after "recovery key: ".
        Intent chooser = shadowOf(lock).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Matcher key = Pattern.compile("recovery key: (\\d+)").matcher(mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(key.find());

        // Typing the code that support would send both unlocks the app and clears the saved
        // passcode.
        type(lock, supportCodeFor(key.group(1)));
        assertTrue(lock.isFinishing());
        assertEquals("null", PreferenceSettings.loadPassCodeStatus(context));
    }

    @Test
    public void recoveryCodeIsTheFirstFourDigestBytesOfTheKeyAndItsDate() {
        // The key's last six characters (time of day) are not part of the digest.
        assertEquals("0455", Screen_PassCode.generatePasscodeFromRecoveryKey("1400558467846_20140519093015"));
        // The two keys differ only in their last six characters, and they give the same code.
        assertEquals("0455", Screen_PassCode.generatePasscodeFromRecoveryKey("1400558467846_20140519235959"));
    }

    /**
     * What support answers for a recovery key: the SHA-1 of "key_yyyyMMdd" (the key's UTC day),
     * its first four bytes as an unsigned big-endian number, modulo 10000.
     */
    private static String supportCodeFor(String key) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The key is read as epoch milliseconds, and its UTC day is appended, so the result does
        // not depend on the machine's time zone.
        String text = key + "_" + day.format(new Date(Long.parseLong(key)));
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        // Each byte is masked with 0xffL, so a byte like 0x9C counts as 156 and not -100. The four
        // bytes form a value from 0 to 4294967295, which fits in a long.
        long value = ((sha[0] & 0xffL) << 24) | ((sha[1] & 0xffL) << 16) | ((sha[2] & 0xffL) << 8) | (sha[3] & 0xffL);
        // %04d pads short remainders, so a remainder of 42 becomes "0042", matching a four-digit
        // keypad entry.
        return String.format(Locale.US, "%04d", value % 10000);
    }

    // ------------------------------------------------------------------------------------------

    /** A passcode set in an earlier session; the lock at the app's start has been passed. */
    private ActivityController<main> startHomeWithPasscode(String passcode) {
        PreferenceSettings.savePassCodeStatus(passcode, context);
        ActivityController<main> home = startHome();
        // With a saved passcode, home asks for the lock as soon as it starts. That started intent
        // is consumed here, so later calls to getNextStartedActivity only see the lock requested
        // on return.
        shadowOf(home.get()).getNextStartedActivity();
        // With the flag at 1, the return in leaveAndComeBack leads to Screen_CheckPassCode.
        Common.check_first_passcode = 1;
        return home;
    }

    /**
     * The user switches to another app for a few seconds and comes back: the lock screen comes
     * up over the home screen.
     */
    private Activity leaveAndComeBack(ActivityController<main> home) throws Exception {
        // Focus is lost before pause and stop, and regained after resume, matching the order
        // Android uses when the user switches apps.
        home.windowFocusChanged(false);
        home.pause().stop();
        // This sleep is real time, not looper time: 2.6 s of wall clock pass while home is
        // stopped.
        Thread.sleep(2600);
        home.restart().start().resume();
        home.windowFocusChanged(true);
        idle();
        Activity check = next(home.get()).get();
        assertTrue(check instanceof Screen_CheckPassCode);
        // It decides on a background thread which lock screen to open.
        for (int i = 0; i < 100 && !check.isFinishing(); i++) {
            Thread.sleep(20);
        }
        idle();
        // Screen_CheckPassCode starts the chosen lock for a result. open builds that lock screen
        // from the captured intent.
        return open(nextRequest(check).intent).get();
    }

    private static ActivityController<Activity> openPasscodeSetting(main home) {
        ActivityController<Activity> settings = openSettings(home);
        tapRow(settings.get(), R.string.setting_general);
        ActivityController<Activity> general = next(settings.get());
        tapRow(general.get(), R.string.setting_general_passcode_settings);
        // The path goes settings, then general, then passcode settings. Each tapRow only records
        // an intent, and next starts that screen.
        return next(general.get());
    }

    private static void flipPasscodeSwitch(Activity setting) {
        row(setting, R.string.setting_general_passcode).findViewById(R.id.btn_switch).performClick();
        idle();
    }

    /** Taps the digits on the keypad, then waits as long as the screen takes to answer. */
    private static void type(Activity keypad, String digits) {
        // Keypad buttons are found by a tag equal to their digit, so "2468" taps the views tagged
        // "2", "4", "6" and "8".
        for (char c : digits.toCharArray()) {
            keypad.getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // Idling 600 ms of looper time runs the keypad's delayed answer, so message() reads the
        // prompt that follows the last digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String message(Activity keypad) {
        return ((TextView) keypad.findViewById(R.id.txt_msg_id)).getText().toString();
    }
}
