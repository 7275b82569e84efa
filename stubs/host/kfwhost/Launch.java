// Stand-in for the device that hosts the app: starts the launcher screen under Robolectric (see LauncherScreen).
package kfwhost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launch {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LauncherScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
