/*
 * Holds one API client in a public field, plus a static slot for a shared instance.
 */
package app.billing;

import io.obsavel.api.RandomWallpapersApi;

public class ApiHolder
{
    public static ApiHolder instance;

    public RandomWallpapersApi api;

    public ApiHolder(RandomWallpapersApi api)
    {
        this.api = api;
    }
}
