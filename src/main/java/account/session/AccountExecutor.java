package account.session;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the account library's background work (server calls that nobody waits for). */
public final class AccountExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AccountExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
