/*
 * Extra ACRA report sender: it does not forward the report, but logs a line and asks the phone
 * singleton to force-free its resources.
 */
package org.cyvaza.viziyoo;

import android.util.Log;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.cyvaza.libi6net_phone.Phone;

public class ViziyooCrashReporter implements ReportSender {


	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		
        Log.e("ViziyooCrashReporter", " Custum crash reporter");
		Phone.getInstance().forceFree();
	}
}
