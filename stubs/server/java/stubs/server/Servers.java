// Stand-in servers started together: the sign-in (accounts) stand-in and the help-desk stand-in
// on loopback, wired so that the help-desk's /server/info names the accounts stand-in as
// accounts_url and the help-desk accepts exactly the access tokens the accounts stand-in issued
// (and stops accepting them when their grant is revoked or they expire). The app is pointed at
// helpDesk.baseUrl(); it reads the accounts server from /server/info.
//
// From a test:   Servers servers = Servers.start();  ... servers.helpDesk.baseUrl() ...; servers.stop();
// From a shell:  java -cp <test classes>:<gson> stubs.server.Servers [helpDeskPort [accountsPort]]
package stubs.server;

import java.io.IOException;

public final class Servers {

    public final AccountsServer accounts;
    public final HelpDeskServer helpDesk;

    private Servers(AccountsServer accounts, HelpDeskServer helpDesk) {
        this.accounts = accounts;
        this.helpDesk = helpDesk;
    }

    /** Both on 127.0.0.1 with free ports. */
    public static Servers start() throws IOException {
        return start(0, 0);
    }

    /** Both on 127.0.0.1 at the given ports (0 for a free one). */
    public static Servers start(int helpDeskPort, int accountsPort) throws IOException {
        AccountsServer accounts = AccountsServer.start(accountsPort);
        HelpDeskServer helpDesk;
        try {
            helpDesk = HelpDeskServer.start(helpDeskPort, accounts.baseUrl());
        } catch (IOException | RuntimeException e) {
            accounts.stop();
            throw e;
        }
        accounts.setApiDomain(helpDesk.baseUrl());
        accounts.attach(helpDesk);
        return new Servers(accounts, helpDesk);
    }

    public String accountsUrl() {
        return accounts.baseUrl();
    }

    public String helpDeskUrl() {
        return helpDesk.baseUrl();
    }

    public void stop() {
        helpDesk.stop();
        accounts.stop();
    }

    public static void main(String[] args) throws IOException {
        int helpDeskPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int accountsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Servers servers = start(helpDeskPort, accountsPort);
        System.out.println("Help-desk stand-in listening on " + servers.helpDeskUrl());
        System.out.println("Accounts stand-in listening on " + servers.accountsUrl());
        System.out.println("Sign in: open the app's auth URL with AccountsServer.followAuth(url) and hand the"
                + " returned redirect to HandleRedirectActivity (ACTION_VIEW).");
    }
}
