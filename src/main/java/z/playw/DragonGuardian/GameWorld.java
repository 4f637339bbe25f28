/*
 * The game world: holds the shared pool of game objects that GameObject.acquire takes from.
 */
package z.playw.DragonGuardian;

public class GameWorld {
    public static GameObject[] entities = new GameObject[32];
}
