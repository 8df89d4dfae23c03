/*
 * Completion listener for a Void task. Through the service's zzdn, it logs whether the remote
 * display stopped, then passes the service and null to CastRemoteDisplayLocalService.access$9900
 * whether or not the task succeeded.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
	private CastRemoteDisplayLocalService zzekf;

	zzaa(CastRemoteDisplayLocalService service) {
		this.zzekf = service;
	}

	@Override
	public final void onComplete(@NonNull Task<Void> task) {
		if (!task.isSuccessful()) {
			zzekf.zzdn("Unable to stop the remote display, result unsuccessful");
		} else {
			zzekf.zzdn("remote display stopped");
		}

		CastRemoteDisplayLocalService.access$9900(zzekf, null);
	}
}
