/* Stand-in server (see StandInServer): the seed data, one brand with its owner account and one store. */
package standin;

final class Seed {

    private Seed() {
    }

    static void fill() {
    }
}
