/*
 * Sets up crash reporting when the process starts. ACRA is initialised in silent mode with a
 * threadtime logcat dump, and a custom sender is added next to its default one.
 */
package org.cyvaza.viziyoo;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.cyvaza.libi6net_phone.tools.I6_log;

@ReportsCrashes(formKey = "",
 formUri = "https://reports.example/app/appgetcrash.php",
	logcatArguments = {"-v", "threadtime", "-d" },
	mode = ReportingInteractionMode.SILENT)
public class ViziyooApplication extends Application {

	@Override
	public void onCreate() {
		I6_log.d("Viziyoo", "onCreate appli");

        // ACRA must be initialised before getErrorReporter is used to add the sender.
        ACRA.init(this);

        ViziyooCrashReporter crashSender = new ViziyooCrashReporter();
        ACRA.getErrorReporter().addReportSender(crashSender);

		super.onCreate();
	}
}
