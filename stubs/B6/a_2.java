// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package B6;

public class a_2 {
}
