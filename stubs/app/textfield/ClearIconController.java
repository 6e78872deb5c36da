// Stand-in for Material's clear-text end icon delegate (package-private in Material), under the
// name the app's merged dispatch class gives it: only the icon animation that class calls.
package app.textfield;

public interface ClearIconController {
    void animateIcon(boolean show);
}
