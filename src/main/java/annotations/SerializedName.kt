package annotations

/** Gson's field-name annotation under the package the crowding data model imports it from. */
typealias SerializedName = com.google.gson.annotations.SerializedName
