/* Stand-in for the analytics SDK's privacy levels. */
package shared.sdk.base.analytics.option.privacy

enum class PrivacyOption {
    DEFAULT,
    STRICT
}
