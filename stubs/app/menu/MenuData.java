// Stand-in for an InMobi SDK menu (not served here), under the name the code gives it.
package app.menu;

public class MenuData {
}
