/*
 * Builds commands for animated loads and for loading models from files or model params. Each
 * factory creates one command, sets its callbacks and fills it with models, checking files as it
 * goes. The Command constructor queues each new command in CommandQueue before any check here, so
 * a command stays queued even when a later check throws.
 */
package app.command;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;
import com.talrerel.osmose.visualization.gdxengine.interfaces.ModelParam;

import app.command2.AnimateLoadCommand;
import app.command2.FileModelLoader;
import app.command2.ParamModelLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public final class CommandFactory {

    public static Command createCommand( boolean reverse, boolean withAnimation) {
        AnimateLoadCommand animateLoadCommand = new AnimateLoadCommand();
        animateLoadCommand.reverse = reverse;
        if (reverse) {
            animateLoadCommand.priority = 0;
        } else {
            animateLoadCommand.priority = 10;
        }
        animateLoadCommand.saveFirst = withAnimation;

        return animateLoadCommand;
    }

    /**
     * @param models  files to load furnitures from.
     * @param isDraco flag forwarded to the loader command.
     * @param onSuccess    Callback fired upon successful 3D model loading.
     * @param errorHandler Callback fired upon unsuccessful 3D model loading.
     */
    public static Command createModelCommand(
        List<Model3D<File>> models,
        boolean isDraco,
        Commands.Callback onSuccess,
        Commands.ErrorHandler errorHandler
    ) throws FileNotFoundException {
        // A null list throws before any command is created, so nothing is queued.
        if (models == null) {
            throw new FileNotFoundException("Model3D files list is null");
        }
        FileModelLoader command = new FileModelLoader();
        command.draco = isDraco;
        command.onSuccess = onSuccess;
        command.onError = errorHandler;

        for (Model3D<File> model : models) {
            File file = model.file;
            // Only furniture models need a file with a non-empty name; other types are added
            // unchecked. Example: a furniture model whose file name is empty throws, and the
            // models added before it stay in the queued command.
            if (model.type == Model3D.Type.furniture && (file == null || file.getName().isEmpty())) {
                throw new FileNotFoundException("Model3D file is null");
            }
            command.addModel(model);
        }

        return command;
    }

    public static Command createModelParamCommand( List<ModelParam<File>> models, Commands.Callback onSuccess, Commands.ErrorHandler errorHandler) throws FileNotFoundException {
        if (models == null) {
            throw new FileNotFoundException("ModelParam files list is null");
        }
        ParamModelLoader command = new ParamModelLoader();
        command.onSuccess = onSuccess;
        command.onError = errorHandler;

        for (ModelParam<File> model : models) {
            File file = (File) model.file;
            // The rule is reversed here: every type except shade needs a named file, so a shade
            // param may carry a null file.
            if (model.type != Model3D.Type.shade && (file == null || file.getName().isEmpty())) {
                throw new FileNotFoundException("ModelParam file is null");
            }
            command.addModel(model);
        }

        return command;
    }
}
