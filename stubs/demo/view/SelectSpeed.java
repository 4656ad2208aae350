// Stand-in for demo.view.SelectSpeed (CC video SDK demo): the callback of SelectSpeedDialog.
package demo.view;

public interface SelectSpeed {
    void selectedSpeed(float speed);
}
