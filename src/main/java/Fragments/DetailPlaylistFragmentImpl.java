/*
 * Empty subclass of DetailPlaylistFragment that inherits all its behaviour unchanged.
 */
package Fragments;

class DetailPlaylistFragmentImpl extends DetailPlaylistFragment{

}
