// Replacement of the android-wheel widget (package widget), written from the app's calls: told when a wheel's current item changes.
package widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
