/*
 * Writes identity and signal data for the device's visible cells into a caller-supplied JSONObject
 * and reports whether it succeeded. TelephonyManager.getAllCellInfo is reached through reflection.
 * The first cell supplies top-level keys that depend on its type (CDMA, GSM or LTE). Each later
 * cell that passes its type's validity check becomes an entry in a NeighboringCellInfo array,
 * carrying its ASU level under Rssi. An API level below 17, a null or empty list, or any exception
 * yields false.
 */
package unnamed;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellInfoCollector {
	/**
	 * A null identity or a base station id equal to CellInfo.UNAVAILABLE drops that neighbor; the
	 * GSM and LTE checks below test cid and ci the same way.
	 */
	private static boolean isValidCdmaCell(CellIdentityCdma cell) {
		if (cell == null || cell.getBasestationId() == CellInfo.UNAVAILABLE) {
			return false;
		}
		return true;
	}

	private static boolean isValidGsmCell(CellIdentityGsm cell) {
		if (cell == null || cell.getCid() == CellInfo.UNAVAILABLE) {
			return false;
		}
		return true;
	}

	private static boolean isValidLteCell(CellIdentityLte cell) {
		if (cell == null || cell.getCi() == CellInfo.UNAVAILABLE) {
			return false;
		}
		return true;
	}

	public static final boolean collectCellInfo(TelephonyManager tm,
			JSONObject jobject) {
		// getAllCellInfo exists from API 17 (JELLY_BEAN_MR1), so older devices stop here before
		// any reflection.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return false;
		}
		try {
			// getMethod throws NoSuchMethodException when the method is missing, and the catch
			// below turns that into false.
			Method m = android.telephony.TelephonyManager.class
					.getMethod("getAllCellInfo");
			if (m == null)
				return false;
			@SuppressWarnings("unchecked")
			List<CellInfo> cellInfo = (List<CellInfo>) m.invoke(tm);
			if (cellInfo == null || cellInfo.size() == 0)
				return false;
			// The first cell is not validated, so its fields are written exactly as reported. A
			// first cell of any other type adds no top-level keys but still leads to true.
			if (cellInfo.get(0) instanceof CellInfoCdma) {
				CellIdentityCdma cell = ((CellInfoCdma) cellInfo.get(0))
						.getCellIdentity();
				jobject.put("BaseStationId", cell.getBasestationId());
				jobject.put("BaseStationLongitude", cell.getLongitude());
				jobject.put("BaseStationLatitude", cell.getLatitude());
				jobject.put("NetworkId", cell.getNetworkId());
				jobject.put("SystemId", cell.getSystemId());
			} else if (cellInfo.get(0) instanceof CellInfoGsm) {
				CellIdentityGsm cell = ((CellInfoGsm) cellInfo.get(0))
						.getCellIdentity();
				jobject.put("Cid", cell.getCid());
				jobject.put("Lac", cell.getLac());
			} else if (cellInfo.get(0) instanceof CellInfoLte) {
				CellIdentityLte cell = ((CellInfoLte) cellInfo.get(0))
						.getCellIdentity();
				jobject.put("Ci", cell.getCi());
				jobject.put("Tac", cell.getTac());
			}

			// Neighbors start at index 1 because index 0 was already written at top level.
			if (cellInfo.size() > 1) {
				JSONArray array = new JSONArray();
				for (int i = 1; i < cellInfo.size(); i++) {
					CellInfo info = cellInfo.get(i);
					JSONObject data = new JSONObject();
					// A neighbor of a type other than the three handled here skips every branch,
					// and an empty object is added to the array for it.
					if (info instanceof CellInfoCdma) {
						CellIdentityCdma cell = ((CellInfoCdma) info)
								.getCellIdentity();
						if (!isValidCdmaCell(cell))
							continue;
						data.put("BaseStationId", cell.getBasestationId());
						data.put("NetworkId", cell.getNetworkId());
						data.put("Rssi",
								((CellInfoCdma) info).getCellSignalStrength()
										.getAsuLevel());
					} else if (info instanceof CellInfoGsm) {
						CellIdentityGsm cell = ((CellInfoGsm) info)
								.getCellIdentity();
						if (!isValidGsmCell(cell))
							continue;
						data.put("Cid", cell.getCid());
						data.put("Lac", cell.getLac());
						data.put("Rssi",
								((CellInfoGsm) info).getCellSignalStrength()
										.getAsuLevel());
					} else if (info instanceof CellInfoLte) {
						CellIdentityLte cell = ((CellInfoLte) info)
								.getCellIdentity();
						if (!isValidLteCell(cell))
							continue;
						// The LTE ci is stored under "Cid" here, while the top-level LTE key above
						// is "Ci".
						data.put("Cid", cell.getCi());
						data.put("Tac", cell.getTac());
						data.put("Rssi",
								((CellInfoLte) info).getCellSignalStrength()
										.getAsuLevel());
					}
					array.put(data);
				}
				// The key is added only when at least one neighbor produced an entry.
				if (array.length() > 0) {
					jobject.put("NeighboringCellInfo", array);
				}
			}
			// Keys written before an exception stay in jobject even though the catch returns
			// false.
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
