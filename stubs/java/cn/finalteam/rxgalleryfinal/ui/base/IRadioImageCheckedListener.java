// Stand-in for RxGalleryFinal's IRadioImageCheckedListener: told the picked image once it is ready.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {
    /** t is the local path of the picked image. */
    void cropAfter(Object t);

    /** true closes the gallery; false keeps it open for another pick. */
    boolean isActivityFinish();
}
