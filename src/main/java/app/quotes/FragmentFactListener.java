/*
 * Gives FavoriteFactAdapter's share and copy handlers the fragment whose quotes list they index by
 * position.
 */
package app.quotes;

public  class FragmentFactListener implements FavoriteFactAdapter.FactActionListener{
    public final NonAlignedFactsFragment fragment;

    public FragmentFactListener(NonAlignedFactsFragment fragment) {
        this.fragment = fragment;
    }

}
