package com.cyvonix.quickmoneyrecorder.syncdata;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.cyvonix.quickmoneyrecorder.testing.MainLooper;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Shared steps of the cloud tests: screens, dialogs, waiting for the server, running jobs. */
final class CloudTesting {

    private CloudTesting() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the sync run and the account screen ask for first. */
    static void grantPhonePermission() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static ActivityController<main> openMain(Intent extras) {
        Intent intent = new Intent(app(), main.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<main> controller = Robolectric.buildActivity(main.class, intent).setup();
        OPENED.add(controller);
        idle();
        return controller;
    }

    private static final java.util.List<ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /** Closes every screen the test opened (before the app's state is changed under them). */
    static void closeScreens() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        OPENED.clear();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers of the server arrive on it). */
    static void waitFor(String what, BooleanSupplier condition) {
        MainLooper.waitUntil(what, condition, 20000);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a MaterialDialog whose message is the string messageRes, and returns it. */
    static MaterialDialog waitForMessage(int messageRes) {
        String message = app().getString(messageRes);
        waitFor("dialog \"" + message + "\"", () -> latestDialog() instanceof MaterialDialog
                && latestDialog().isShowing()
                && message.equals(((MaterialDialog) latestDialog()).getMessage()));
        return (MaterialDialog) latestDialog();
    }

    static void type(Dialog dialog, int editTextId, String text) {
        ((EditText) dialog.findViewById(editTextId)).setText(text);
    }

    static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        idle();
    }

    static void click(android.view.View root, int viewId) {
        root.findViewById(viewId).performClick();
        idle();
    }

    static void clickAccept(MaterialDialog dialog) {
        click(dialog, R.id.button_accept);
    }

    static void clickCancel(MaterialDialog dialog) {
        ((Button) dialog.findViewById(R.id.button_cancel)).performClick();
        idle();
    }

    /**
     * Fills in and sends the login dialog that main opens for its login_cloud_account request, as
     * the cloud settings open it.
     */
    static void submitLogin(String email, String password) {
        Intent extras = new Intent();
        extras.putExtra("login_cloud_account", true);
        openMain(extras);
        Dialog login = latestDialog();
        assertNotNull(login);
        type(login, R.id.txtEmail, email);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
    }

    /** Logs in through main's login_cloud_account request, as the cloud settings do. */
    static main logIn(String email, String password) {
        submitLogin(email, password);
        clickAccept(waitForMessage(R.string.msg_login_succesful));
        return followToMain();
    }

    /** Opens the main screen that the last step started (standard launch mode: a new one). */
    static main followToMain() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("an activity started", next);
        org.junit.Assert.assertEquals(main.class.getName(), next.getComponent().getClassName());
        ActivityController<main> controller = Robolectric.buildActivity(main.class, next).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Runs the job that the app scheduled with jobId, as JobScheduler would, and waits until it
     * has finished its work.
     */
    static <T extends JobService> T runScheduledJob(Class<T> jobClass, int jobId, BooleanSupplier running) {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobClass.getSimpleName() + " scheduled", scheduler.getPendingJob(jobId));
        scheduler.cancel(jobId);
        T service = Robolectric.buildService(jobClass).create().get();
        service.onStartJob(null);
        waitFor(jobClass.getSimpleName() + " to finish", () -> !running.getAsBoolean());
        idle();
        return service;
    }

    /**
     * A second device: the app's data and preferences are gone, and the device has another
     * ANDROID_ID (the device_id the server knows it by).
     */
    static void becomeAnotherDevice(String androidId) {
        closeScreens();
        com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper.getInstance(app()).close();
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper.class, "sInstance", null);
        app().deleteDatabase("mmj.db");
        java.io.File prefs = new java.io.File(app().getApplicationInfo().dataDir, "shared_prefs");
        String[] files = prefs.list();
        if (files != null) {
            for (String file : files) {
                app().getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        android.provider.Settings.Secure.putString(app().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, androidId);
    }

    /** Rows of table not yet synced (syncColumn not 1). */
    static int unsynced(String table, String syncColumn) {
        android.database.sqlite.SQLiteDatabase db = com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper
                .getInstance(app()).getWritableDatabase();
        try (android.database.Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE "
                + syncColumn + " IS NULL OR " + syncColumn + " <> 1", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** One value of the first row that query (with args) gives, or null. */
    static String value(String query, String... args) {
        android.database.sqlite.SQLiteDatabase db = com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper
                .getInstance(app()).getWritableDatabase();
        try (android.database.Cursor c = db.rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static boolean isScheduled(int jobId) {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.getPendingJob(jobId) != null;
    }
}
