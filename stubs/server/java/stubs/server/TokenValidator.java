// Stand-in for the help-desk server: the hook that checks the OAuth token of each call
// ("Authorization: Zoho-oauthtoken <token>") and tells which account it belongs to.
package stubs.server;

@FunctionalInterface
public interface TokenValidator {

    /** The e-mail of the account the token was issued to, or null when the token is not valid. */
    String accountFor(String token);
}
