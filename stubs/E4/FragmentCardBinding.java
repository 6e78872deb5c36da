// Stand-in for Firebase Messaging's shared preferences queue (not served here), under the name the
// app's merged dispatch class gives it: the queue and where it is saved.
package E4;

public class FragmentCardBinding {
    public Object queue;
    public Object preferences;
    public Object key;
    public Object separator;
}
