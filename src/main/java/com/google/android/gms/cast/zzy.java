/*
 * Runnable that keeps a CastRemoteDisplayLocalService and its NotificationSettings and, when run,
 * hands both to CastRemoteDisplayLocalService.access$9000.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
	private CastRemoteDisplayLocalService zzekf;
	private CastRemoteDisplayLocalService.NotificationSettings zzeki;

	zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
		this.zzekf = service;
		this.zzeki = settings;
	}

	@Override
	public final void run() {
		CastRemoteDisplayLocalService.access$9000(this.zzekf, this.zzeki);
	}
}
