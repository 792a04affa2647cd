/**
 * Lists the resource paths of the MIDI tracks, which are picked by array index.
 */
public interface MusicResources {
   String[] tracks = new String[]{"/m_base.mid", "/m_boss1.mid", "/m_scene0.mid", "/m_scene1.mid", "/m_scene2.mid", "/m_scene3.mid", "/m_scene4.mid", "/m_title.mid"};
}
