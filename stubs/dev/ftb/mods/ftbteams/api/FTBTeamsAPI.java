// Stand-in for FTB Teams' FTBTeamsAPI: no team unless someone puts players in one.
package dev.ftb.mods.ftbteams.api;

public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    public static API api() { return INSTANCE; }

    public static final class API {
        private final TeamManager manager = new TeamManager();

        public TeamManager getManager() { return manager; }
    }
}
