// Stand-in for the support library's NotificationCompat (the support-v4 on Maven Central lacks Builder.setExtras):
// its Builder hands each call on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class NotificationCompat {
	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
		public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
		public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
		public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
		public Builder setTicker(CharSequence ticker) { builder.setTicker(ticker); return this; }
		public Builder setNumber(int number) { builder.setNumber(number); return this; }
		public Builder setWhen(long when) { builder.setWhen(when); return this; }
		public Builder setOnlyAlertOnce(boolean onlyAlertOnce) { builder.setOnlyAlertOnce(onlyAlertOnce); return this; }
		public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }
		public Builder setSound(Uri sound) { builder.setSound(sound); return this; }
		/**
		 * The platform setExtras exists only from API level 20, while the support library's
		 * Builder also keeps extras on older versions.
		 */
		public Builder setExtras(Bundle extras) { builder.setExtras(extras); return this; }

		public Notification build() {
			return builder.build();
		}
	}
}
