package step

/** Steps of a translation session, in the order the camera screen runs them. */
enum class SessionStep {
    START_REQUEST_PERMISSION,
    CHECK_EVN,
    PREVIEW
}
