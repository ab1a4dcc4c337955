/* Stand-in for the simple location tracker library (not served): named as a field type only. */
package fr.quentinklein.slt;

public class LocationTracker {
}
