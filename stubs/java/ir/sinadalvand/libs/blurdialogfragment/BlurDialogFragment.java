/* Stand-in for BlurDialogFragment (ir.sinadalvand.libs.blurdialogfragment, not served here): only the members this app calls. */
package ir.sinadalvand.libs.blurdialogfragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A DialogFragment whose content is the layout named by the subclass's onCreateView(), shown
 * over a blurred picture of the activity behind it (taken each time the dialog starts).
 */
public abstract class BlurDialogFragment extends DialogFragment {

    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 3;

    /** The layout resource of the dialog's content. */
    public abstract int onCreateView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onCreateView(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        if (dialog == null || activity == null || dialog.getWindow() == null) {
            return;
        }
        Bitmap blurred = blurredSnapshot(activity.getWindow());
        if (blurred != null) {
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
        }
    }

    private static Bitmap blurredSnapshot(Window window) {
        View decor = window.getDecorView();
        int width = decor.getWidth() / DOWNSAMPLE;
        int height = decor.getHeight() / DOWNSAMPLE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / decor.getWidth(), (float) height / decor.getHeight());
        decor.draw(canvas);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        blurPass(in, out, width, height, 1, width);
        blurPass(out, in, height, width, width, 1);
        bitmap.setPixels(in, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Box blur along one axis: step between neighbours, stride between lines. */
    private static void blurPass(int[] in, int[] out, int length, int lines, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
