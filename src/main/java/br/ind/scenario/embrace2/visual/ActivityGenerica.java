/*
 * Base activity that dims the screen and blocks touches after a configured idle time. onResume
 * reads that time and, when one is set, starts a timer and listens to the accelerometer. Each
 * touch, or a large enough movement, restores brightness, unblocks touches and schedules a fresh
 * timer. onPause stops the sensor and the timer. The screen is kept on unless the project manager
 * says to sleep.
 */
package br.ind.scenario.embrace2.visual;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ActivityGenerica extends ActivityBase implements SensorEventListener {

    protected IGerenciadorSistema mGerenciadorSistema;

    private Sensor mAccelerometer;
    private SensorManager mSensorManager;

    private boolean ligadoBacklight;
    private Timer timerBacklight;
    private int tempoTimerBacklight;
    private float brilhoDaTela;

    /**
     * Set when the timer dims the screen. While it is true, touches do not reach the views.
     */
    private boolean bloqueaTela;

    /**
     * Per-axis change a reading needs, measured against the last stored reading, to count as
     * movement.
     */
    private final static float DeltaY = 1;
    private final static float DeltaX = 0.5f;
    private final static float DeltaZ = 12;
    private float valorSensorY;
    private float valorSensorX;
    private float valorSensorZ;

    public ActivityGenerica(){
        mGerenciadorSistema = GerenciadorSistema.getInstancia();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        // Brightness at creation, restored by desligarTimer whenever dimming is undone.
        brilhoDaTela = getWindow().getAttributes().screenBrightness;

        mSensorManager = (SensorManager) Objects.requireNonNull(getSystemService(Context.SENSOR_SERVICE));
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


        if(!GerenciadorProjeto.getInstance().getDormir())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }
    @Override
    protected void onNewIntent(Intent intent) {}

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While dimmed, the touch is consumed without reaching the views, so the first touch only
        // wakes the screen. Any touch also restarts the timer.
        if (!bloqueaTela)
            super.dispatchTouchEvent(event);

        ligarTimerBacklight();
        return bloqueaTela;
    }

    protected void ligarTimerBacklight() {

        if(!ligadoBacklight) return;

        desligarTimer();

        timerBacklight = new Timer();

        // java.util.Timer runs this task on its own thread after tempoTimerBacklight milliseconds,
        // so the window change is posted back to the UI thread.
        timerBacklight.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager.LayoutParams layout = getWindow().getAttributes();
                        layout.screenBrightness = 0.01F;
                        bloqueaTela = true;
                        getWindow().setAttributes(layout);
                    }
                });
            }
        }, tempoTimerBacklight);
    }

    protected void desligarTimer() {
        // Acts only once a timer has been created. It then restores brightness and unblocks
        // touches, even if nothing was dimmed.
        if (timerBacklight != null) {
            timerBacklight.cancel();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = brilhoDaTela;
            getWindow().setAttributes(lp);
            bloqueaTela = false;
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        ligadoBacklight = false;
        String tempoBacklight = mGerenciadorSistema.getTempoBacklight();

        // Example: "30000" dims the screen after 30 seconds without touch or movement. "-1" or
        // null disables dimming, and a non-numeric value throws NumberFormatException here.
        if (tempoBacklight != null && Integer.valueOf(tempoBacklight) != -1) {
            ligadoBacklight = true;
            tempoTimerBacklight = Integer.valueOf(tempoBacklight);
            ligarTimerBacklight();
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (ligadoBacklight)
            mSensorManager.unregisterListener(this);

        desligarTimer();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x1 = event.values[SensorManager.DATA_X];
        float y1 = event.values[SensorManager.DATA_Y];
        float z1 = event.values[SensorManager.DATA_Z];

        float deltaX = Math.abs(x1 - valorSensorX);
        float deltaY = Math.abs(y1 - valorSensorY);
        float deltaZ = Math.abs(z1 - valorSensorZ);

        // Example: with a stored x of 0.0, a reading of 0.6 exceeds the 0.5 limit, becomes the new
        // reference and restarts the timer. Smaller changes leave the reference as it is.
        if (deltaX > DeltaX || deltaY > DeltaY || deltaZ > DeltaZ) {
            valorSensorX = x1;
            valorSensorY = y1;
            valorSensorZ = z1;
            ligarTimerBacklight();
        }
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // nop
    }
}
