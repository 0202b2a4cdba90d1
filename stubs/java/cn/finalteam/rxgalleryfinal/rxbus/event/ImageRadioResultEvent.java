// Stand-in for RxGalleryFinal's ImageRadioResultEvent: the one image picked, as a local file path.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class ImageRadioResultEvent {
    private String result;

    public ImageRadioResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
