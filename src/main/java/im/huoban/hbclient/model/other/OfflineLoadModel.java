/*
 * Pairs a string id with a model type. The type comes from an enum that maps each of its four
 * constants to an integer code from 1 to 4.
 */
package im.huoban.hbclient.model.other;

public class OfflineLoadModel {

	public enum OfflineModelType {

		ContactSetting(1),Group(2),Company(3),CompanyBaseInfo(4);

		private int value;

		OfflineModelType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Does a linear lookup by code; an unknown code falls back to ContactSetting, so create(9)
		 * returns ContactSetting rather than null.
		 */
		public static OfflineModelType create(int value) {
			OfflineModelType[] modelTypes = values();
			for (OfflineModelType modelType : modelTypes) {
				if (value == modelType.getValue()) {
					return modelType;
				}
			}
			return ContactSetting;
		}
	}

	private String id;
	private OfflineModelType modelType;

	public OfflineLoadModel(String id, OfflineModelType modelType) {
		this.id = id;
		this.modelType = modelType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public OfflineModelType getModelType() {
		// A null type is reported as ContactSetting, matching the fallback in create.
		return modelType == null ? OfflineModelType.ContactSetting : modelType;
	}

	public void setModelType(OfflineModelType modelType) {
		this.modelType = modelType;
	}
}
