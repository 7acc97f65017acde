package indi.shinado.piping.bridge;

/**
 * A launcher that runs a pipe script ("pipe://id=.../exe=...") handed to it by the host.
 */
public interface IScriptExecutor {
    void execute(String script);
}
