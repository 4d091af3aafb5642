/*
 * Dispatches runtime-permission results for SelectRoleDoctorInfoFirActivity by request code to its
 * matching success or failure method. Rationale handling is empty, and needShowRationale returns
 * false for every code.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class SelectRoleDoctorInfoFirActivity$$PermissionProxy implements PermissionProxy<SelectRoleDoctorInfoFirActivity> {			


		@Override
		public void grant(SelectRoleDoctorInfoFirActivity source,int requestCode) {
			switch (requestCode) {                 
				// Codes mirror the activity's constants: 93 is storage, 94 is phone state and 95
				// is coarse location. Any other code falls through the switch and is ignored.
				case 93: source.setRequestReadExtralStorgeSuccess(); break; 					
				case 94: source.setRequestAccessReadPhoneStateSuccess(); break; 					
				case 95: source.RequestAccessCoarseLocationCodeSuccess(); break; 						
			}
		}

		
		@Override
		public void denied(SelectRoleDoctorInfoFirActivity source,int requestCode) {
			switch (requestCode) {                 
				case 93: source.setRequestReadExtralStorgeFail(); break; 					
				case 94: source.setRequestAccessReadPhoneStateFail(); break; 					
				case 95: source.RequestAccessCoarseLocationCodeFail(); break; 						
			}
		}


		@Override
		public void rationale(SelectRoleDoctorInfoFirActivity source,int requestCode) {
		}

		
		@Override
		public boolean needShowRationale(int requestCode) {
			return false;
		}			
}
