// Stand-in for RxGalleryFinal's RxGalleryFinalApi: opens MediaActivity, which picks one image through
// the system picker, and hands its local copy to the registered listeners. No crop screen.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class RxGalleryFinalApi {
    private static RxBusResultDisposable<ImageRadioResultEvent> radioListener;
    private static IRadioImageCheckedListener cropListener;
    private Activity activity;

    private RxGalleryFinalApi(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        return new RxGalleryFinalApi(activity);
    }

    public RxGalleryFinalApi openGalleryRadioImgDefault(RxBusResultDisposable<ImageRadioResultEvent> rxBusResultDisposable) {
        radioListener = rxBusResultDisposable;
        cropListener = null;
        activity.startActivity(new Intent(activity, MediaActivity.class));
        return this;
    }

    public void onCropImageResult(IRadioImageCheckedListener listener) {
        cropListener = listener;
    }

    /** Called by MediaActivity with the picked image's local path; returns whether the gallery closes. */
    public static boolean onImagePicked(String path) {
        radioListener.onNext(new ImageRadioResultEvent(path));
        if (cropListener == null) {
            return true;
        }
        cropListener.cropAfter(path);
        return cropListener.isActivityFinish();
    }
}
