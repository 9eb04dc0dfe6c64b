/* Stand-in for Loading Button 1.x (br.com.simplepass.loading_button_lib, not served here): only the members this app calls. */
package br.com.simplepass.loading_button_lib.interfaces;

/** Called once a loading button has gone back to showing its image. */
public interface OnAnimationEndListener {
    void onAnimationEnd();
}
