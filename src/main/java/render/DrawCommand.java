package render;

/** The draw command a view draws with (RenderScreen hands it to its SceneView). */
public interface DrawCommand {
}
