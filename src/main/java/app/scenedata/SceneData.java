package app.scenedata;

/** What a scene is begun with besides its camera (app.pipeline.OptionRenderer.beginScene). */
public interface SceneData {
}
