/*
 * Drives one import by passing a single ImportContext through three deploy steps, each receiving
 * the context the step before returned. The volume step must come first because the instance step
 * reads the imported volumes it records. The task observer is polled only between steps, so a step
 * already running finishes before a cancellation takes effect.
 */
package eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore;

import eu.jaldato.vprotect.engine.api.domain.Task;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.image.deploy.ImageDeployStep;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.infra.task.observer.TaskObserver;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.infrastructure.securitygroup.policy.SecurityGroupRestorePolicy;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.instance.modularized.instancedeploy.usecase.InstanceDeploy;
import eu.jaldato.vprotect.engine.virtualprovider.openstack.common.restore.volume.deploy.infrastructure.VolumeDeploy;
import eu.jaldato.vprotect.featuretoggle.client.usecase.ToggleClient;
import lombok.AllArgsConstructor;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Runs volume deploy, image deploy and instance deploy in turn. A cancelled task stops it before
 * the next step with a CancellationException.
 */
@AllArgsConstructor(staticName = "of")
public class ImportWorkflow {

  private final Task task;
  private final TaskObserver taskObserver;
  private final VolumeDeploy volumeDeploy;
  private final ImageDeployStep imageDeploy;
  private final InstanceDeploy instanceDeploy;
  private final ToggleClient toggleClient;

  /**
   * The context returned by each step replaces the local one, so a step may hand back another
   * object rather than the argument it got.
   */
  public ImportContext run(ImportContext context) throws IOException {
    stopIfCancelled();
    context = volumeDeploy.importVolumes(context);
    stopIfCancelled();
    context = imageDeploy.importImages(context);
    stopIfCancelled();
    // A fresh security group policy is built on each run from the task type and toggle client; no
    // cancellation check follows this last step.
    return instanceDeploy.importServer(context, task, SecurityGroupRestorePolicy.create(task.getType(), toggleClient));
  }

  private void stopIfCancelled() {
    if (taskObserver.isCancelled()) {
      throw new CancellationException("Import cancelled for task " + task.getGuid());
    }
  }
}
