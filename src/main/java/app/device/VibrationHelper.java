/*
 * Static wrappers over the system Vibrator: one-shot pulses, on/off timing patterns from a long
 * array, int array or JSON, amplitude waveforms, and cancel. Each vibrate path gets the Vibrator
 * through getVibrator, which caches it in a static field on first call, checks hasVibrator, then
 * uses VibrationEffect from API 26 and the older vibrate overloads below that. Exceptions from
 * these calls are swallowed, so a failed vibration is silent.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.strings.StringDecoder;

public class VibrationHelper {

    /**
     * Taken from the application context so the cache does not hold an Activity; the service name
     * is decoded.
     */
    private static Vibrator vibrator;

    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext()
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return vibrator;
    }

    /**
     * Amplitude -1 selects the default amplitude.
     */
    public static void vibrateFor(Context context, long ms) {
        vibrateOneShot(context, ms, -1);
    }

    public static void vibrateOneShot(Context context, long ms, int amplitude) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null) {
                return;
            }
            if (!vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // -1 maps to DEFAULT_AMPLITUDE; createOneShot accepts 1 to 255 otherwise and
                // throws for other values, which the catch swallows. Below API 26 amplitude is
                // ignored.
                amplitude = amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude;
                VibrationEffect effect = VibrationEffect.createOneShot(ms, amplitude);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(ms);
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibratePattern(Context context, long[] pattern) {
        // Repeat -1 plays the pattern once.
        vibrateWaveform(context, pattern, -1);
    }

    public static void vibrateFromJson(Context context, String json, int repeat) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Reads an array under a decoded key; each element goes through toString and
            // parseLong, so "30" and 30 both work, while a non-numeric element throws
            // NumberFormatException, which is not a JSONException and reaches the caller.
            JSONArray array = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{22, 81, 77, 64, 83, 74, 8}, ""));
            long[] pattern = new long[array.length()];
            for (int i = 0; i < array.length(); i++) {
                pattern[i] = Long.parseLong(array.get(i).toString());
            }
            vibrateWaveform(context, pattern, repeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void vibrateIntPattern(Context context, int[] pattern, int repeat) {
        // Null or empty input returns without vibrating; each int widens to long unchanged.
        if (pattern == null || pattern.length <= 0) {
            return;
        }
        long[] outPattern = new long[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            outPattern[i] = pattern[i];
        }
        vibrateWaveform(context, outPattern, repeat);
    }

    /**
     * The pattern alternates off and on durations starting with an off wait; repeat is the index
     * to loop back to, and -1 means no repeat.
     */
    public static void vibrateWaveform(Context context, long[] pattern, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null) {
                return;
            }
            if (!vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, repeat);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibrateWaveformAmplitudes(Context context,
                                                 long[] timings,
                                                 int[] amplitudes,
                                                 int repeat
    ) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null) {
                return;
            }
            if (!vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                repeat = repeat == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : repeat;
                // timings and amplitudes must be the same length with amplitudes 0 to 255,
                // otherwise createWaveform throws and the catch swallows it. Below API 26
                // amplitudes are ignored.
                VibrationEffect effect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(timings, repeat);
            }
        } catch (Exception ignored) {
        }
    }

    public static void cancelVibration(Context context) {
        try {
            // getVibrator can return null, and the resulting exception from cancel is caught so
            // nothing happens.
            getVibrator(context).cancel();
        } catch (Exception ignored) {
        }
    }
}
