/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package developer.com;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "developer.com.permission.C2D_MESSAGE";
	}
}
