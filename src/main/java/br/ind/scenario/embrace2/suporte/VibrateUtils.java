package br.ind.scenario.embrace2.suporte;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateUtils {

    public static void successVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // getSystemService returns null when the device has no vibrator service.
        if (vibrator == null) {
            return;
        }

        // Both branches vibrate for 300 ms at the default amplitude. Devices below API 26 use the
        // older long overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API level 26. Android 8.0
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(300);
        }
    }
}
