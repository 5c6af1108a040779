package com.talrerel.osmose.core.model.application;

/**
 * Singleton class that holds the model implementations of the application.
 */
public class Model {

  /**
   * The single instance. It is null until initialize runs, so every static accessor throws
   * NullPointerException before that.
   */
  private static Model instance;
  private FileApp fileApp;
  private ControllerInterface controller;
  private ModelAppWrapper appImplementation;

  // ------------------------------------------------
  //
  // Implementation
  //
  // ------------------------------------------------

  private Model(
      final ModelApp modelApp,
      final FileApp fileApp,
      final ControllerInterface controller
  ) {

    this.appImplementation = new ModelAppWrapper(modelApp);
    this.fileApp = fileApp;
    this.controller = controller;
  }

  public static ControllerInterface controller() {
    return instance.controller;
  }

  public static FileApp files() {
    return instance.fileApp;
  }

  /**
   * Clears the references of the replaced instance so callers still holding it no longer reach the
   * old implementations.
   */
  private void free() {
    appImplementation = null;
    fileApp = null;
    controller = null;
  }

  /**
   * Sets the implementations in that order : App, Files, Controller. Any previous instance is
   * freed.
   *
   * @param instance App implementation.
   * @param filesImpl Files implementation.
   * @param controllerImpl Controller implementation.
   */
  public static void initialize(
      final ModelApp instance,
      final FileApp filesImpl,
      final ControllerInterface controllerImpl
  ) {
    // Calling initialize again replaces the whole model, and the wrapper caches start empty.
    if (Model.instance != null) {
      Model.instance.free();
    }
    Model.instance = new Model(instance, filesImpl, controllerImpl);
  }

  // ------------------------------------------------
  //
  // Helpers
  //
  // ------------------------------------------------

  /**
   * @return Model instance application wrapper.
   */
  public static ModelAppWrapper instance() {
    // Returns the caching wrapper around the given ModelApp, not the raw implementation.
    return instance.appImplementation;
  }
}
