/*
 * Callback reporting a player state string together with the lecture it concerns.
 */
package mvp.views;

import models.LectureModel;

public interface AudioPlayerInterface {
    void audiostate(String state, LectureModel lecture);
}
